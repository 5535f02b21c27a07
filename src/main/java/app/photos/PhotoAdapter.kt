package app.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.bindings.PhotoItemBinding
import com.bumptech.glide.Glide
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto

/**
 * The Unsplash picker's photo grid. A tap selects a photo (in single mode it replaces the earlier
 * one) or unselects it; a long press opens the photo's preview; a tap on the caption opens its
 * author. Each change of selection is reported with the number of photos selected.
 */
class PhotoAdapter(
    private val isMultiple: Boolean,
    private val onEvent: (Event) -> Unit,
) : PagingDataAdapter<UnsplashPhoto, PhotoAdapter.PhotoViewHolder>(PhotoDiff) {

    sealed class Event {
        class OpenPreview(val image: ImageView, val url: String) : Event()
        class SelectionChanged(val count: Int) : Event()
        class OpenAuthor(val author: String) : Event()
    }

    class PhotoViewHolder(val binding: PhotoItemBinding) : RecyclerView.ViewHolder(binding.root)

    private val selected = mutableListOf<UnsplashPhoto>()

    /** The selected photos, in the order they were picked. */
    fun selectedPhotos(): List<UnsplashPhoto> = selected.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder =
        PhotoViewHolder(PhotoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photo = getItem(position) ?: return
        val binding = holder.binding
        Glide.with(binding.photo).load(photo.urls.small).into(binding.photo)
        binding.caption.text = photo.user?.name.orEmpty()
        val isSelected = photo in selected
        binding.overlay.visibility = if (isSelected) View.VISIBLE else View.GONE
        binding.border.visibility = if (isSelected) View.VISIBLE else View.GONE
        binding.root.setOnClickListener {
            if (photo in selected) {
                selected.remove(photo)
            } else {
                if (!isMultiple) selected.clear()
                selected.add(photo)
            }
            notifyDataSetChanged()
            onEvent(Event.SelectionChanged(selected.size))
        }
        binding.root.setOnLongClickListener {
            onEvent(Event.OpenPreview(binding.photo, photo.urls.regular ?: photo.urls.small))
            true
        }
        binding.caption.setOnClickListener {
            photo.user?.let { onEvent(Event.OpenAuthor(it.username)) }
        }
    }

    private object PhotoDiff : DiffUtil.ItemCallback<UnsplashPhoto>() {
        override fun areItemsTheSame(oldItem: UnsplashPhoto, newItem: UnsplashPhoto) =
            oldItem.urls.small == newItem.urls.small

        override fun areContentsTheSame(oldItem: UnsplashPhoto, newItem: UnsplashPhoto) = oldItem == newItem
    }
}
