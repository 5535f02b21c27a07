package widget;

import android.content.SharedPreferences;

import app.json.JsonUtils;
import app.util.AppInstallChecker;
import app.util.Logger2;

import com.velmerel.managers.ServiceLocator;
import com.velmerel.view.widget.quiz.QuizWidgetGameState;

public final class QuizWidgetStorage {
  public static final QuizWidgetStorage INSTANCE = new QuizWidgetStorage();
  
  private QuizWidgetStorage() {}
  
  /**
   * Each widget gets its own key; widget 7 maps to "quiz_widget_game_com.velmerel.motivation_7".
   */
  private final String gameKey(int widgetId) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("quiz_widget_game_");
    stringBuilder.append("com.velmerel.motivation");
    stringBuilder.append('_');
    stringBuilder.append(widgetId);
    return stringBuilder.toString();
  }
  
  private final SharedPreferences preferences() {
    return AppInstallChecker.INSTANCE.getPreferences(ServiceLocator.INSTANCE.getContext());
  }
  
  /**
   * Returns null when nothing is stored under the widget's key. A stored value that fails to
   * decode also ends as null, after Logger2 has logged the failure.
   */
  public final QuizWidgetGameState loadGameState(int widgetId) {
    String stored = preferences().getString(gameKey(widgetId), null);
    if (stored == null)
      return null; 
    // Any Throwable from configuring or decoding is caught here, so a corrupt entry cannot raise
    // an exception out of the decode step.
    try {
      return JsonUtils.getDefaultJson().decodeFromString(QuizWidgetGameState.Companion.serializer(), stored);
    } catch (Throwable throwable) {
      Logger2.INSTANCE.error(throwable);
      // A failed decode yields null
      return null;
    }
  }
}
