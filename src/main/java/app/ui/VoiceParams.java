package app.ui; public class VoiceParams { }
