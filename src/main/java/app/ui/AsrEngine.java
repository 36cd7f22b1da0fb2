package app.ui; public class AsrEngine { }
