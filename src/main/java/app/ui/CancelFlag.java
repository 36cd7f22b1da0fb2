package app.ui; public class CancelFlag { }
