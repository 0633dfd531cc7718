/*
 * A three-valued state: unknown, not required or required.
 */
package ads.settings;

public enum RequirementState {
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED
}
