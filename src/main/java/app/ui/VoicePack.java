package app.ui; public class VoicePack { }
