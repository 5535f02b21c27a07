/*
 * Declares batch and single feed-type processing, each taking a Kotlin Continuation.
 */
package app.content2;

import app.feed.FeedType;

import kotlin.coroutines.Continuation;

public interface BatchProcessor {
    Object processBatch(FeedType[] feedTypes, Continuation continuation);
    Object process(FeedType feedType, Continuation continuation);
}
