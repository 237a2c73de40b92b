package app.model;

import java.io.Serializable;

/**
 * The current user's reported role; the role report sets a fresh one and nothing reads its fields.
 */
public final class UserRole implements Serializable {
}
