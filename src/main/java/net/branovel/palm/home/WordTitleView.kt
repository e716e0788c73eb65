/*
 * Custom view that inflates the word-title layout and fills its two text views from a
 * WordTitleDTO.
 */
package net.branovel.palm.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import net.branovel.palm.R
import net.branovel.palm.model.WordTitleDTO

class WordTitleView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

  lateinit var title: TextView
  lateinit var subtitle: TextView

  init {
    initView(context)
  }

  private fun initView(context: Context) {
    val inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
    val view = inflater.inflate(R.layout.wordtitle_view, this, true)
    title = view.findViewById(R.id.title)
    subtitle = view.findViewById(R.id.subtitle)
  }

  /**
   * Each field is written only when non-empty, so an empty value leaves whatever text the view
   * already showed. For example, a second call with an empty subtitle keeps the first call's
   * subtitle.
   */
  fun display(word: WordTitleDTO) {
    word.title.let {
      if (it.isNotEmpty()) {
        title.text = word.title
      }
    }
    word.subtitle.let {
      if (it.isNotEmpty()) {
        subtitle.text = word.subtitle
      }
    }
  }
}
