package app.ui; public class RefreshTask { }
