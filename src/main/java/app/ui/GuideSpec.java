package app.ui; public class GuideSpec { }
