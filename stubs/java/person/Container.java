// Stand-in for the compat Person value.
package person;

import androidx.core.graphics.drawable.IconCompat;

public class Container {
    public CharSequence name;
    public IconCompat icon;
    public String uri;
    public String key;
    public boolean isBot;
    public boolean isImportant;
}
