// Injected by InstagramJsProber; reports the page's videos to window.is_handler (InstagramJsBridger).
function is_video_src(v) {
    if (v.currentSrc) return v.currentSrc;
    if (v.getAttribute('src')) return v.src;
    var s = v.querySelector('source[src]');
    return s ? s.src : '';
}
function is_video_type(v) {
    var s = v.querySelector('source[type]');
    return s ? s.getAttribute('type') : 'video/mp4';
}
function is_video_json(v) {
    var post = /\/p\/[^\/]+\/$/.test(location.pathname) ? location.pathname : '';
    return JSON.stringify({
        title: document.title,
        vid: post,
        url: is_video_src(v),
        video: {
            thumbnail: v.getAttribute('poster') || '',
            url: is_video_src(v),
            mimetype: is_video_type(v)
        }
    });
}
function is_videos() {
    var all = document.getElementsByTagName('video'), found = [];
    for (var i = 0; i < all.length; i++) {
        if (is_video_src(all[i])) found.push(all[i]);
    }
    return found;
}
function probe_video() {
    var videos = is_videos();
    if (videos.length == 0) {
        window.is_handler.notFoundAnyVideo(location.href);
        return;
    }
    var json = is_video_json(videos[0]);
    window.is_handler.probeVideo(location.href, json, false);
    window.is_handler.download(location.href, json);
}
function probe_multi_videos() {
    var videos = is_videos();
    if (videos.length == 0) {
        window.is_handler.notFoundAnyVideo(location.href);
        return;
    }
    for (var i = 0; i < videos.length; i++) {
        window.is_handler.probeVideo(location.href, is_video_json(videos[i]), false);
    }
    window.is_handler.download(location.href, is_video_json(videos[0]));
}
