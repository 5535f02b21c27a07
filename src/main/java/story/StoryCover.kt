package story

/** A story's cover, a Glide model: CustomGlideAppModule registers StoryCoverLoader for it. Nothing builds one yet. */
class StoryCover
