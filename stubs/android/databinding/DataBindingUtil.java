// Stand-in for the data binding runtime's DataBindingUtil and the mapper the data binding compiler
// generates (not served).
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Inflates a layout and creates the binding class written for it, found by the layout's root tag
 * "layout/NAME_0".
 */
public class DataBindingUtil {

    /**
     * The app's bound layouts and their binding classes, as the generated mapper lists them.
     */
    private static final Map<String, String> BINDINGS = new HashMap<>();

    static {
        BINDINGS.put("qm_event_widget", "com.dralatix.conference.social.binding.QMEventSocialStatusBinding");
        BINDINGS.put("qm_speaker_widget", "com.dralatix.conference.social.binding.QMSpeakerSocialStatusBinding");
        BINDINGS.put("qm_exhibitor_widget", "com.dralatix.conference.exhibitors.viewmodel.QMExhibitorWidgetBinding");
    }

    private static DataBindingComponent sDefaultComponent = null;

    /**
     * Always null here: this stub has no setDefaultComponent, unlike the library's
     * DataBindingUtil, which lets the app set one.
     */
    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent bindingComponent) {
        View root = inflater.inflate(layoutId, parent, false);
        T binding = bind(bindingComponent, root);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return binding;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root) {
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("View is not a binding layout: " + tag);
        }
        String layoutTag = (String) tag;
        String layoutName = layoutTag.substring("layout/".length(), layoutTag.lastIndexOf('_'));
        String bindingClassName = BINDINGS.get(layoutName);
        // A layout outside these three throws here. The library's generated mapper gives null for
        // a layout it does not know, and its inflate returns that null.
        if (bindingClassName == null) {
            throw new IllegalArgumentException("No binding class for layout " + layoutName);
        }
        try {
            Constructor<?> constructor = Class.forName(bindingClassName)
                    .getConstructor(DataBindingComponent.class, View.class);
            return (T) constructor.newInstance(bindingComponent, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + bindingClassName, e);
        }
    }
}
