/*
 * Exposes MFA-related session state read from gotrue. Two flows map each state emitted by
 * gotrue.e() to a Boolean, which is false unless the state is an r_2.a_2. getVerifiedFactors reads
 * that flow's current value and keeps only factors whose a() is true. getAssuranceLevel combines
 * that with the aal claim of the session JWT to report the current and next assurance levels.
 */
package app.auth5

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import qd.e_2
import qd.g_2
import qd.r_2

class AuthSessionManager           (private val gotrue              : e_2) : AuthSession
{
    // Only r_2.a_2 states defer to isMfaEnabled(); b_2, c_2 and d_2 all map to false, and aal2Flow
    // below follows the same pattern with isAal2Satisfied().
    private val authenticatedFlow          : Flow<Boolean>  = gotrue.e()
        .map {
            when(it){
                is r_2.a_2  -> this.isMfaEnabled()
                r_2.b_2     -> false
                r_2.c_2     -> false
                r_2.d_2     -> false
            }
        }

    private val aal2Flow                   : Flow<Boolean>  = gotrue.e()
        .map {
            when(it){
                is r_2.a_2  -> this.isAal2Satisfied()
                r_2.b_2     -> false
                r_2.c_2     -> false
                r_2.d_2     -> false
            }
        }

    private val authState                  : g_2            = gotrue.A()

    //region MfaSession
    override    fun getVerifiedFactors() : List<ud.c_2> {
        // Reads the current value synchronously; any state other than r_2.a_2, or a null anywhere
        // along the chain, yields an empty list rather than null.
        return gotrue
            .e()
            .value
            .let { it as? r_2.a_2 }
            ?.a()
            ?.e()
            ?.b()
            ?.filter { it.a() } ?: listOf()
    }

    override    fun getAssuranceLevel   (

    ) : AuthAssurance
    {
        val jwt                         : String        = gotrue.r()
            ?: throw IllegalStateException("Current session is null")   // If this happens, we have a HUGE problem!
        // the JWT payload is the second dot-separated part
        val claims                      : JsonObject    = Json.decodeFromString<JsonObject>(
            ge.f_2.d(jwt.split(".")[1])
        )
        // A token with no dot makes the split above throw IndexOutOfBoundsException, and a payload
        // lacking aal throws here.
        val aal                         : String        = claims["aal"]
            ?.jsonPrimitive
            ?.content
            ?:  throw IllegalStateException("No 'aal' claim found in JWT")
        val current                     : AssuranceLevel= AssuranceLevel.parse(aal = aal)
        // The next level depends only on verified factors: one or more gives AAL2 and none gives
        // AAL1, whatever the current level is.
        val next                        : AssuranceLevel= when {
            getVerifiedFactors().isNotEmpty()           -> AssuranceLevel.AAL2
            else                                        -> AssuranceLevel.AAL1
        }
        return AuthAssurance(
            currentLevel    = current,
            nextLevel       = next
        )
    }
    //endregion
}
