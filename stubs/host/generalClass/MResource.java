/* Stand-in for the channel SDK's generalClass.MResource: resource ids by name (hands on to Resources.getIdentifier). */
package generalClass;

import android.content.Context;

public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
