package app.ui;

// AppExecutors under another name: the main-thread handler and the background pool.
public abstract class Threads extends AppExecutors {
}
