package app.ui; public class HeadsetTestAction { }
