// Injected by FBJsProber; reports the page's videos to window.fb_handler (FBJSBridger).
function fb_video_src(v) {
    if (v.currentSrc) return v.currentSrc;
    if (v.getAttribute('src')) return v.src;
    var s = v.querySelector('source[src]');
    return s ? s.src : '';
}
function fb_param(name) {
    var m = new RegExp('[?&]' + name + '=(\\d+)').exec(location.search);
    return m ? m[1] : '';
}
function fb_video_json(v) {
    return JSON.stringify({
        title: document.title,
        thumbnail: v.getAttribute('poster') || '',
        announcer: '',
        time: '',
        link: location.href,
        data: {
            videoID: v.getAttribute('data-video-id') || fb_param('v'),
            rootID: fb_param('story_fbid'),
            src: fb_video_src(v),
            width: String(v.videoWidth || v.getAttribute('width') || ''),
            height: String(v.videoHeight || v.getAttribute('height') || '')
        }
    });
}
function fb_videos() {
    var all = document.getElementsByTagName('video'), found = [];
    for (var i = 0; i < all.length; i++) {
        if (fb_video_src(all[i])) found.push(all[i]);
    }
    return found;
}
function probe_video() {
    var videos = fb_videos();
    if (videos.length == 0) {
        window.fb_handler.notFoundAnyVideo(location.href);
        return;
    }
    var json = fb_video_json(videos[0]);
    window.fb_handler.probeVideo(location.href, json, false);
    window.fb_handler.download(json);
}
function probe_multi_videos() {
    var videos = fb_videos();
    if (videos.length == 0) {
        window.fb_handler.notFoundAnyVideo(location.href);
        return;
    }
    for (var i = 0; i < videos.length; i++) {
        window.fb_handler.probeVideo(location.href, fb_video_json(videos[i]), false);
    }
    window.fb_handler.download(fb_video_json(videos[0]));
}
