/*
 * Declares fixed integer constants for the fragment package's id resources, fixed when compiled.
 */
package androidx.fragment;

public final class R$id
{

    public static final int fragment_container_view_tag =  2131230973 ;
    public static final int special_effects_controller_view_tag =  2131231271 ;
    public static final int visible_removing_fragment_view_tag =  2131231428 ;
}
