/*
 * Shows one onboarding page from an OnBoardingModel passed in the fragment arguments under
 * CONTENT: a title, a description, colors and an optional looping video from a package resource.
 * The binding lives from onViewCreated to onDestroyView. onPause pauses the video and onStop stops
 * playback, and both read the binding at that time.
 */
package app.pivo.android.meet.ui.screens.onboarding

import android.net.Uri
import android.os.Bundle
import android.view.View

import app.pivo.android.meet.R
import app.pivo.android.meet.databinding.PageOnboardBinding

import dagger.android.support.DaggerFragment

class OnBoardPage : DaggerFragment(R.layout.page_onboard) {
    private var _binding: PageOnboardBinding? = null
    /**
     * This throws if it is read before onViewCreated or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val content: OnBoardingModel by lazy {
        arguments?.getSerializable("CONTENT") as OnBoardingModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = PageOnboardBinding.bind(view)

        binding.textTitle.text = content.title
        binding.textDescription.text = content.description
        // Null colors fall back to a white background and black text.
        binding.layoutParent.setBackgroundColor(requireActivity().getColor(content.colorId ?: R.color.white))
        content.resId?.let {
            // The video view shows the page color until the player is prepared, which avoids a
            // blank surface before the first frame.
            binding.videoView.setBackgroundResource(content.colorId ?: R.color.white)
            binding.videoView.setZOrderOnTop(true)
            playVideo(content.resId!!)
        }
        binding.textTitle.setTextColor(requireActivity().getColor(content.titleColor ?: R.color.black))
        binding.textDescription.setTextColor(requireActivity().getColor(content.descColor ?: R.color.black))

    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    override fun onPause() {
        super.onPause()
        binding.videoView.pause()
    }
    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    private fun playVideo(resId: Int) {
        try {
            // Builds an android.resource URI from the package name and the numeric resource id.
            binding.videoView.setVideoURI(Uri.parse("android.resource://" + requireActivity().packageName.toString() + "/" + resId))
            // Once prepared, the player loops, and the placeholder background is cleared before
            // playback starts.
            binding.videoView.setOnPreparedListener { mp ->
                mp.isLooping = true
                binding.videoView.setBackgroundResource(R.color.transparent)
                binding.videoView.start()
            }
            binding.videoView.requestFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun releasePlayer() {
        binding.videoView.stopPlayback()
    }
}
