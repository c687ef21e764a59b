/*
 * Builds the onboarding pages for a ViewPager2 on demand, one fragment per position, so the page
 * count always follows the size of the list passed in.
 */
package app.pivo.android.meet.ui.screens.onboarding.adapters

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.pivo.android.meet.ui.screens.onboarding.OnBoardPage
import app.pivo.android.meet.ui.screens.onboarding.OnBoardingModel

/**
 * One OnBoardPage per model, handed over as its "CONTENT" argument.
 */
class OnBoardPagerAdapter(fragment: Fragment, private val pages: List<OnBoardingModel>) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = pages.size

    /**
     * pages[position] throws for a position outside 0 until pages.size, which getItemCount keeps
     * the pager within.
     */
    override fun createFragment(position: Int): Fragment =
        OnBoardPage().apply { arguments = bundleOf("CONTENT" to pages[position]) }
}
