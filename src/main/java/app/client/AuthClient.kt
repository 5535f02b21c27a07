package app.client

import io.github.jan.supabase.SupabaseClient

/** The Supabase client the sign-in and sync code works with. */
typealias AuthClient = SupabaseClient
