// Stand-in for a menu item as the cascading menu popup sees it.
package menu;

public interface MenuItemData {
    boolean isEnabled();

    boolean hasSubMenu();
}
