package app.quotes2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class GameSessionDaoImpl implements GameSessionDao {
   private final RoomDatabase __db;

   public GameSessionDaoImpl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
   }

   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      return Collections.<Class<?>>emptyList();
   }
}
