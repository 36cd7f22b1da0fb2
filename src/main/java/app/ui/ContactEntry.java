package app.ui; public class ContactEntry { }
