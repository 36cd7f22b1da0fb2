package app.ui; public class LicenceItem { }
