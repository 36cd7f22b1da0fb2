package app.ui; public class CallRelations { }
