package app.category;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class CategoryDaoImpl implements CategoryDao {
    private final RoomDatabase database;

    public CategoryDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
