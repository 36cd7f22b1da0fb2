package core;

import app.ui.AppLog;

// AppLog (the key log) under the name the settings screen watches.
public class LogBuffer extends AppLog {
}
