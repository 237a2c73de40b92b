package app.config;

/**
 * File name of the local account database (the "user" table).
 */
public final class DbConfig {

    public static final String DB_NAME = "user.db";
}
