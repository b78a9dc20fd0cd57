package com.belverex.go2note.providers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belverex.go2note.R;
import com.belverex.go2note.UI.Go2NoteDetailsActivity;
import com.belverex.go2note.UI.Go2NoteListActivity;
import com.belverex.go2note.utils.Constants;

/**
 * Attaches click actions to every instance of the home-screen widget on each update.
 */
public class Go2NoteAppWidgetProvider extends AppWidgetProvider
{

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// количество обновляемых виджетов
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++)
		{
			int appWidgetId = appWidgetIds[i];

			// Создаем намерение запуска активности при нажатии на виджет
			Intent note_list_intent = new Intent(context, Go2NoteListActivity.class);
			// ACTION_MAIN with CATEGORY_LAUNCHER matches the launcher's own intent. SINGLE_TOP
			// reuses the list screen if it is already on top.
			note_list_intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			note_list_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Получаем отложенное намерение
			PendingIntent pending_note_list_intent = PendingIntent.getActivity(context, 0, note_list_intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Кнопка Добавить заметку
			Intent add_note = new Intent(context, Go2NoteDetailsActivity.class);
			// The action is the only difference between the three Go2NoteDetailsActivity intents.
			// If two actions were equal, their PendingIntents would match and collapse into one.
			add_note.setAction(Constants.ACTION_ADD_NOTE);
			// NEW_TASK with MULTIPLE_TASK starts a separate task each time; EXCLUDE_FROM_RECENTS
			// keeps that task out of the recent-apps list.
			add_note.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			// All PendingIntents use request code 0, so only the intent's action and component
			// tell them apart. FLAG_UPDATE_CURRENT keeps a matching earlier one alive, as the
			// other widgets' buttons still hold it.
			PendingIntent pending_add_note_intent = PendingIntent.getActivity(context, 0, add_note,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Кнопка Поиск
			Intent search_intent = new Intent(context, Go2NoteDetailsActivity.class);
			search_intent.setAction(Constants.ACTION_OPEN_SEARCH);
			search_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			PendingIntent pending_search_intent = PendingIntent.getActivity(context, 0, search_intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Кнопка Моя позиция
			Intent find_me = new Intent(context, Go2NoteDetailsActivity.class);
			find_me.setAction(Constants.ACTION_FIND_MY_LOCATION);
			find_me.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			PendingIntent pending_find_me_intent = PendingIntent.getActivity(context, 0, find_me,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Get the layout for the App Widget and attach on-click pending intents
			// to its buttons
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout);
			// These view IDs must exist in appwidget_layout for the clicks to be attached.
			views.setOnClickPendingIntent(R.id.widget_icon, pending_note_list_intent);
			views.setOnClickPendingIntent(R.id.add_note_widget, pending_add_note_intent);
			views.setOnClickPendingIntent(R.id.widget_mylocation, pending_find_me_intent);
			views.setOnClickPendingIntent(R.id.widget_search, pending_search_intent);

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
