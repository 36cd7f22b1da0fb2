package app.ui; public class DebugFlags { }
