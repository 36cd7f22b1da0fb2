package ui;

/** appcompat's AlertController.AlertParams under another name (one of a line of names, each a subclass of the last). */
public class AlertParams extends dialog.AlertParams {
}
