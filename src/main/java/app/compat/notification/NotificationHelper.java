/*
 * Thin static wrappers that call Android platform APIs directly on people, icons, display cutouts,
 * text views, menu configuration and notification actions. It also converts between a platform
 * Person and a Container holding the same six fields. fromPerson and toPerson mirror each other:
 * the icon passes through IconCompat in both directions, and a missing icon stays null. The icon
 * accessors take Object and cast it to Icon, so any other argument fails with ClassCastException.
 */
package app.compat.notification;

import android.app.Notification;
import android.app.Person;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.core.graphics.drawable.IconCompat;

import java.util.concurrent.Executor;

import person.Container;

public abstract class NotificationHelper {
    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }

    /**
     * Copies name, icon, URI, key, bot flag and importance into a new Container field by field;
     * toPerson reads the same six fields back to build a Person.
     */
    public static Container fromPerson(Person person) {
        CharSequence name = person.getName();
        // getIcon is checked first so that a Person without an icon yields a null icon instead of
        // passing null to IconCompat.createFromIcon.
        IconCompat icon = (person.getIcon() != null) ? IconCompat.createFromIcon(person.getIcon()) : null;
        String uri = person.getUri();
        String key = person.getKey();
        boolean isBot = person.isBot();
        boolean isImportant = person.isImportant();
        Container container = new Container();
        container.name = name;
        container.icon = icon;
        container.uri = uri;
        container.key = key;
        container.isBot = isBot;
        container.isImportant = isImportant;
        return container;
    }

    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }

    /**
     * The parameter is typed Object, so the caller must pass an Icon. The same cast applies in
     * getIconResPackage, getIconType and getIconUri.
     */
    public static int getIconResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String getIconResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static int getSafeInsetBottom(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int getSafeInsetTop(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static PrecomputedText.Params getTextMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static int getIconType(Object icon) {
        return ((Icon) icon).getType();
    }

    public static Uri getIconUri(Object icon) {
        return ((Icon) icon).getUri();
    }

    public static void setFirstBaselineToTopHeight(TextView textView, int heightPx) {
        textView.setFirstBaselineToTopHeight(heightPx);
    }

    /**
     * Marks the action as having no semantic action, using the platform constant for none.
     */
    public static void setNoSemanticAction(Notification.Action.Builder builder) {
        builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration viewConfiguration) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }

    /**
     * Rebuilds a platform Person from the Container's fields. It is the reverse of fromPerson, so
     * a Person converted there and back keeps the same six values.
     */
    public static Person toPerson(Container container) {
        Person.Builder builder = new Person.Builder()
                .setName(container.name);

        IconCompat iconCompat = container.icon;
        // A null IconCompat becomes a null platform icon, matching the null check in fromPerson.
        // toIcon is called with a null Context.
        Icon platformIcon = (iconCompat != null) ? iconCompat.toIcon(null) : null;

        return builder.setIcon(platformIcon)
                .setUri(container.uri)
                .setKey(container.key)
                .setBot(container.isBot)
                .setImportant(container.isImportant)
                .build();
    }
}
