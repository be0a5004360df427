// Stand-in for a ThinkingData updatable event (not served here): only a parameter type; never made by
// this code.
package cn.thinkingdata.android;

public final class TDUpdatableEvent {
    private TDUpdatableEvent() {
    }
}
