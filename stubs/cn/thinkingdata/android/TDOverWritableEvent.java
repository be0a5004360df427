// Stand-in for a ThinkingData overwritable event (not served here): only a parameter type; never made by
// this code.
package cn.thinkingdata.android;

public final class TDOverWritableEvent {
    private TDOverWritableEvent() {
    }
}
