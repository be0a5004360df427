/*
 * Enumeration with two values, HTTP and HTTPS.
 */
package app.listener.task;

public enum Protocol {
    HTTP,
    HTTPS
}
