/*
 * Turns stored values back into ActionType constants. Single names map by exact constant name,
 * with a fallback for anything unknown. Integer lists map by one-based position, and positions
 * with no constant are dropped.
 */
package app.content;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ActionConverters {
    /**
     * valueOf is case-sensitive, so a name that differs only in case also falls back to
     * ActionType.A.
     */
    public static final ActionType parseAction(String str) {
        ActionType actionType;

        if (str != null) {
            try {
                actionType = ActionType.valueOf(str);
            } catch (IllegalArgumentException e) {
                actionType = null;
            }
            // Reached after valueOf rejects the name, so unknown names get the same fallback as
            // null.
            if (actionType == null) {
                actionType = ActionType.A;
            }
        } else {
            actionType = ActionType.A;
        }

        return actionType;
    }

    /**
     * A null list yields an empty list, never null.
     */
    public static final List<ActionType> parseActionList(List<Integer> list) {
        List<ActionType> emptyList;

        if (list != null) {
            Iterable iterable = list;
            Collection arrayList = new ArrayList<>();

            for (Object obj : iterable) {
                // Numbers are one-based: 1 gives the first entry, while 0 or -3 give index -1 or
                // -4, where getOrNull returns null and the item is skipped.
                ActionType actionType = (ActionType)CollectionsKt.getOrNull(ActionType.getEntries(), ((Number)obj).intValue() - 1);
                if (actionType != null) {
                    arrayList.add(actionType);
                }
            }

            emptyList = (List)arrayList;
        } else {
            emptyList = CollectionsKt.emptyList();
        }

        return emptyList;
    }
}
