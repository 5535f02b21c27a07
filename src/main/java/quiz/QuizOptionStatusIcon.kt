package quiz

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R

/** The mark of an answer: a tick for a right one, a cross for a wrong one, nothing while neutral. */
@Composable
fun QuizOptionStatusIcon(status: QuizOptionStatus) {
    when (status) {
        QuizOptionStatus.Success -> Image(painterResource(R.drawable.ic_answer_correct), contentDescription = null, modifier = Modifier.size(24.dp))
        QuizOptionStatus.Failure -> Image(painterResource(R.drawable.ic_answer_wrong), contentDescription = null, modifier = Modifier.size(24.dp))
        QuizOptionStatus.Neutral -> Unit
    }
}
