/*
 * Stand-in for androidx.appcompat.app.AppCompatCallback (AndroidX is not served here): what a host
 * of an AppCompatDelegate may be told; nothing is told here.
 */
package androidx.appcompat.app;

public interface AppCompatCallback {
}
