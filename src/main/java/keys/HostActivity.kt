package keys

import app.base.BaseActivity

/** The screens' base under the name the hosted (Compose) screens use. */
typealias HostActivity = BaseActivity
