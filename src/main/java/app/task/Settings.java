package app.task;

/**
 * Runtime settings handed to a container's runtime with its resource; no loader supplies any yet.
 */
public final class Settings {
}
