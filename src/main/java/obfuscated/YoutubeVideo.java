package obfuscated;

import com.calmetra.wmc.social.YoutubeClient;

/**
 * Simple class used to wrap information about a YouTube
 * video reference.
 * 
 */
public class YoutubeVideo
{
    // ************************************
    // Private Attributes
    // ************************************
    
    /**
     * The YouTube video id
     */
    private String videoId;
    
    /**
     * The title of the video
     */
    private String title;
    
    /**
     * The description of the video
     */
    private String description;
    
    /**
     * The thumbnail for the video
     */
    private String thumbUrl;
    
    /**
     * The URL to watch the video
     */
    private String videoUrl;

    // ************************************
    // Constructors
    // ************************************
    
    public YoutubeVideo (String videoId, String title, String description)
    {
        this.videoId = videoId;
        this.title = title;
        this.description = description;        
        // Both URLs are derived once from the id. The class has no setters, so they stay
        // consistent with it.
        this.videoUrl = YoutubeClient.buildWatchUrl(videoId);
        this.thumbUrl = YoutubeClient.buildThumbnailUrl(videoId);
    }

    // ************************************
    // Public Methods
    // ************************************
    
     /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }


    /**
     * @return the thumbUrl
     */
    public String getThumbUrl()
    {
        return thumbUrl;
    }
    
    /**
     * @return the video Url
     */
    public String getVideoUrl()
    {
        return videoUrl;
    }

    @Override
    public String toString()
    {
        // The labels keep the m prefixes even though the fields do not use them. Only the output
        // text is affected.
        return   "YoutubeVideo{" +
                "mVideoId='" + videoId + '\'' +
                ", mTitle='" + title + '\'' +
                ", mDescription='" + description + '\'' +
                ", mThumbUrl='" + thumbUrl + '\'' +
                ", mVideoUrl='" + videoUrl + '\'' +
                '}';
    }
    
}
