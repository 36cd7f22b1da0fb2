package app.ui; public class Attachment { }
