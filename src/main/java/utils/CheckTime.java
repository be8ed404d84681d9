/*
 * Holds one flag, false until setOpen changes it, in the single shared INSTANCE that the private
 * constructor keeps unique.
 */
package utils;

/** Whether Dart gave a resume position ("playPosition"), so that playback seeks there on start. */
public final class CheckTime {
    public static final CheckTime INSTANCE = new CheckTime();
    private boolean isOpen;

    private CheckTime() {
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
