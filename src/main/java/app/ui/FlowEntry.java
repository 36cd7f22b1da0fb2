package app.ui; public class FlowEntry { }
