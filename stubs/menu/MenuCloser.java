// Stand-in for appcompat's menu-close callback (not served): only the member this project calls.
package menu;

public interface MenuCloser {
    void close(boolean allMenusAreClosing);
}
