/*
 * Stand-in for the security keyboard SDK (cn.yyt.passguard): the action run when the keyboard
 * shows or hides.
 */
package cn.yyt.passguard;

public interface doAction {
    void doActionFunction();
}
