package app.ui; public class GuideRoute { }
