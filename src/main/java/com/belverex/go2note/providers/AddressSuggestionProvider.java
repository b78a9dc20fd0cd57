package com.belverex.go2note.providers;

import android.content.SearchRecentSuggestionsProvider;

// класс содержит список последних уникальных адресов для подстановки поисковых результатов
public class AddressSuggestionProvider extends SearchRecentSuggestionsProvider
{
	/**
	 * Must match the provider authority declared for this provider and the one used when saving
	 * queries.
	 */
	public final static String AUTHORITY = "com.belverex.go2note.providers.AddressSuggestionProvider";

	/**
	 * Stores only the query text, with no second line.
	 */
	public final static int MODE = DATABASE_MODE_QUERIES;

	public AddressSuggestionProvider()
	{
		setupSuggestions(AUTHORITY, MODE);
	}
}
