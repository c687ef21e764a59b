/*
 * Shows a swipeable onboarding pager whose pages are picked from the onBoardScreenToShow
 * navigation argument, with a tab strip linked to the pager as a page indicator. The indicator
 * gives way to a confirm button on the last page, or at once when there are fewer than two pages.
 * Pressing confirm passes the argument value and true to setNavigationResult and then navigates
 * up. The view binding is held only between onViewCreated and onDestroyView, and on detach the
 * status bar is shown again.
 */
package app.pivo.android.meet.ui.screens.onboarding

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.pivo.android.meet.R
import app.pivo.android.meet.databinding.ScreenOnboardBinding
import app.pivo.android.meet.ui.screens.onboarding.adapters.OnBoardPagerAdapter
import app.pivo.android.meet.util.extensions.hideView
import app.pivo.android.meet.util.extensions.setNavigationResult
import app.pivo.android.meet.util.extensions.show
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.android.support.DaggerFragment

class OnBoardScreen: DaggerFragment(R.layout.screen_onboard) {

    /**
     * Accepted values of onBoardScreenToShow; each one picks a page list in onViewCreated, and the
     * same string is handed back to setNavigationResult on confirm.
     */
    companion object {
        const val CONNECT_ONBOARDING = "connect"
        const val CAST_ONBOARDING = "cast"
        const val CALL_ONBOARDING = "call"
        const val CONNECT_REMINDER = "connect-reminder"
    }

    private var _binding: ScreenOnboardBinding? = null
    /**
     * Throws if read before onViewCreated or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private var adapter: OnBoardPagerAdapter? = null

    private val args: OnBoardScreenArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = ScreenOnboardBinding.bind(view)

        // Any other value falls to an empty list, so the pager has no pages and, with a size under
        // 2, the confirm button is shown straight away.
        val dataForDisplay = when(args.onBoardScreenToShow) {
            CALL_ONBOARDING -> {
                listOf(
                    OnBoardingModel(getString(R.string.onboarding_call_title1), getString(R.string.onboarding_call_description1), R.raw.call_01_video_and_audio),
                    OnBoardingModel(getString(R.string.onboarding_call_title2), getString(R.string.onboarding_call_description2), R.raw.call_02_settings),
                    OnBoardingModel(getString(R.string.onboarding_call_title3), getString(R.string.onboarding_call_description3), R.raw.call_03_copy_url),
                    OnBoardingModel(getString(R.string.onboarding_call_title4), getString(R.string.onboarding_call_description4), R.raw.call_04_join),
                )
            }
            CONNECT_ONBOARDING -> {
                listOf(
                    OnBoardingModel(getString(R.string.onboarding_connect_title1), getString(R.string.onboarding_connect_description1), R.raw.connect_01_choose_app),
                    OnBoardingModel(getString(R.string.onboarding_connect_title2), getString(R.string.onboarding_connect_description2), R.raw.connect_02_start_now),
                    OnBoardingModel(getString(R.string.onboarding_connect_title3), getString(R.string.onboarding_connect_description3), R.raw.connect_03_broadcast),
                    OnBoardingModel(getString(R.string.onboarding_connect_title4), getString(R.string.onboarding_connect_description4), R.raw.connect_04_disable),
                )
            }
            // A single page that reuses the third connect page.
            CONNECT_REMINDER -> {
                listOf(
                    OnBoardingModel(getString(R.string.onboarding_connect_title3), getString(R.string.onboarding_connect_description3), R.raw.connect_03_broadcast),
                )
            }
            CAST_ONBOARDING -> {
                listOf(
                    OnBoardingModel(getString(R.string.onboarding_cast_title1), getString(R.string.onboarding_cast_description1), R.raw.cast_01_wifi),
                    OnBoardingModel(getString(R.string.onboarding_cast_title2), getString(R.string.onboarding_cast_description2), R.raw.cast_02_qr_scan),
                    OnBoardingModel(getString(R.string.onboarding_cast_title3), getString(R.string.onboarding_cast_description3), R.raw.cast_03_settings),
                    OnBoardingModel(getString(R.string.onboarding_cast_title4), getString(R.string.onboarding_cast_description4), R.raw.cast_04_share_browser),
                )
            }
            else -> emptyList()
        }

        adapter = OnBoardPagerAdapter(this, dataForDisplay)
        val viewPager = binding.page
        viewPager.adapter = adapter!!

        // The tab callback is empty: the mediator only creates one tab per page and keeps tab
        // selection in step with the pager, so the strip works as a dot indicator.
        TabLayoutMediator(binding.tab, viewPager){ tab, position ->
        }.attach()

        // With one page (for example CONNECT_REMINDER) no later tab change reaches the last index,
        // so the button must be shown here up front.
        if (dataForDisplay.size < 2) {
            hideView(binding.tab)
            show(binding.btnConfirm)
        }

        // The confirm button replaces the page indicator on the last page
        binding.tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // For a four-page list the last index is 3: selecting tab 3 swaps the indicator
                // for the button, and swiping back to 0–2 restores the indicator.
                if (tab?.position == dataForDisplay.size-1) {
                    hideView(binding.tab)
                    show(binding.btnConfirm)
                } else {
                    show(binding.tab)
                    hideView(binding.btnConfirm)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // The result is set before navigateUp, while this destination is still current.
        binding.btnConfirm.setOnClickListener {
            setNavigationResult(args.onBoardScreenToShow, true)
            findNavController().navigateUp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no reference to views that have been destroyed.
        _binding = null
    }

    // Bring the status bar back when leaving the onboarding
    override fun onDetach() {
        super.onDetach()
        // API 30 and newer use the window insets controller; older versions clear the fullscreen
        // flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().window.insetsController?.show(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

}
