package widget;

import android.content.Context;
import android.content.SharedPreferences;

import app.json.JsonUtils;
import app.util.AppInstallChecker;
import app.util.Logger2;

import com.velmerel.managers.ServiceLocator;
import com.velmerel.view.widget.quiz.QuizWidgetGameState;

import qv.x_2;
import qv.y_2;

import sz.a_2;

import xz.c_2;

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
    ServiceLocator serviceLocator = ServiceLocator.instance;
    Context context = serviceLocator.getContext();
    return AppInstallChecker.getPreferences(context);
  }
  
  /**
   * Returns null when nothing is stored under the widget's key. A stored value that fails to
   * decode also ends as null, after passing through Logger2.logFailure.
   */
  public final QuizWidgetGameState loadGameState(int widgetId) {
    String stored = preferences().getString(gameKey(widgetId), null);
    if (stored == null)
      return null; 
    Object result;
    // Any Throwable from configuring or decoding is caught here, so a corrupt entry cannot raise
    // an exception out of the decode step.
    try {
      c_2 json = JsonUtils.getDefaultJson();
      json.a();
      result = x_2.b((QuizWidgetGameState)json.b((a_2)QuizWidgetGameState.Companion.serializer(), stored));
    } catch (Throwable throwable) {
      result = x_2.b(y_2.a(throwable));
    } 
    Object checked = Logger2.logFailure(result);
    // A failed decode yields null
    return (QuizWidgetGameState)(!x_2.g(checked) ? checked : null);
  }
}
