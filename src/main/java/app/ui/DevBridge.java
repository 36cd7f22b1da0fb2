package app.ui; public class DevBridge { }
