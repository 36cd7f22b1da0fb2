package app.ui; public class FlowCard { }
