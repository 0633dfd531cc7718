package dao;

// Base of the crash library's table accessors: holds the database they work on.
public class BaseDialog {
    public final Object database;

    public BaseDialog(Object database) {
        this.database = database;
    }
}
